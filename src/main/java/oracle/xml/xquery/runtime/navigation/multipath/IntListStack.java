/*
 * Keeps a flat stack of ints split into nested groups: pushNewGroup records the current size as
 * the new group's start, add appends to the newest group, and popGroup discards that group's
 * values and its start marker.
 */
package oracle.xml.xquery.runtime.navigation.multipath;

import oracle.xml.xquery.runtime.util.IntStack;

public class IntListStack
{
	IntStack ints, groupings;

	public IntListStack()
	{
		ints = new IntStack();
		groupings = new IntStack();
	}

	public void add(int value)
	{
		ints.put(value);
	}

	public void pushNewGroup()
	{
		groupings.put(ints.getSize());
	}

	public void popGroup()
	{
		int popPosition = groupings.pop();
		// Truncates back to the size recorded by the matching pushNewGroup, so values added after
		// it are dropped.
		while (ints.getSize() > 0 && ints.getSize() > popPosition)
			ints.pop();

	}

	public int getCurrentGroupStart()
	{
		if (groupings.getSize() > 0)
			return groupings.getLast();
		return 0;
	}

	public int getCurrentGroupEnd()
	{
		return ints.getSize();
	}

	public int get(int i)
	{
		return ints.get(i);
	}

	public int groupSize()
	{
		// With no open group the whole stack counts; for example, group starts [0,3] and size 5
		// give a group size of 2.
		int lastPop = (groupings.getSize() == 0) ? 0 : groupings.getLast();
		return ints.getSize() - lastPop;
	}

}
