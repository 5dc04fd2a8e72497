/**
 * Where a calculation applies relative to a region, in the order of the
 * ModeSelector's choices.
 */
public enum CalcMode {
	/**
	 * NotUsed comes first, so the selector's first choice means no region.
	 */
	NotUsed,
	Inside,
	Outside
}
