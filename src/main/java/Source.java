// The input a PipelineStage reads from.
public interface Source
{
}
