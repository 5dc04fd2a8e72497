// Collects statistics of aggregated values (held by TableAggregator).
public class StatsCollector {
}
