// How traces are taken in turn: one after the other, or grouped by shot, by receiver or by bin.
// The order is the order of AcquisitionTask's mode combo box (selection index = ordinal()).
public enum ScanMode {
    /**
     * Ordinal 0. Reordering the constants changes which combo index selects each mode.
     */
    Sequential,
    Shot,
    Receiver,
    Bin
}
