// A section of a profile: owns the field settings shown in it.
public class Section {
}
