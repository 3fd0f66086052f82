package oracle.xml.xquery.util;

/**
 * Measures elapsed time over one or more start/stop runs, in milliseconds.
 */
public class StopWatch
{
  
  /**
   * -1 marks a stopped watch. A start while running drops the time of the current run.
   */
  private long m_startNanos = -1;
  private long m_elapsedNanos;
  
  public void start() {
    m_startNanos = System.nanoTime();
  }
  
  public void stop() {
    // A stop without a running start changes nothing.
    if(m_startNanos >= 0) {
      m_elapsedNanos += System.nanoTime() - m_startNanos;
      m_startNanos = -1;
    }
  }
  
  public void reset() {
    m_startNanos = -1;
    m_elapsedNanos = 0;
  }
  
  /**
   * Total time of the finished runs plus the running one, in milliseconds.
   */
  public long getElapsedTime() {
    long nanos = m_elapsedNanos;
    if(m_startNanos >= 0) {
      nanos += System.nanoTime() - m_startNanos;
    }
    // Only the total is truncated, not each run. For example, 1,999,999 ns gives 1 ms.
    return nanos / 1000000L;
  }
  
}
