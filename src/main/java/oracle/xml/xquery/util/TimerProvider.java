package oracle.xml.xquery.util;

/**
 * Supplies the timer service of a thread management provider.
 */
public interface TimerProvider
{
}
