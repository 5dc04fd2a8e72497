/**
 * What a VelocityGridPanel shows: the velocity at the scale depth, or the
 * vertical time down to it.
 */
public enum VelocityMode {
	Velocity,
	Time
}
