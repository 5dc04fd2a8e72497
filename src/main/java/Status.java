// The run state of a PipelineStage in a Document2 worker.
public enum Status
{
    /**
     * Pending comes first, so it has ordinal 0 of the four states.
     */
    Pending,
    Running,
    Done,
    Failed
}
