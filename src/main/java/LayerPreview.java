// The preview tab of the SEG-Y wizard's scan page: shows the chosen file as DetailPanel does.
public class LayerPreview extends DetailPanel {
    /**
     * Hands the file and controller to DetailPanel with its third argument false.
     */
    public LayerPreview(BlockFile file, Controller controller) {
        super(file, controller, false);
    }
}
