/**
 * The display settings that the profile analysis panels of an LwrsWidget share. The panels
 * take no setting from it yet.
 */
public class DisplaySettings {
}
