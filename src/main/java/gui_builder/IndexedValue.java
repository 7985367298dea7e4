/*
 * Pairs an object with an integer position so that collections of such pairs sort by index.
 */
package gui_builder;

final class IndexedValue implements Comparable
{
	public Object value;

	public int index;

	IndexedValue()
    {
	}

	IndexedValue(int index, Object value)
    {
		this.index = index;
		this.value = value;
	}


	public final int compareTo(Object anObject)
    {
		IndexedValue otherValue = ((IndexedValue) anObject);


        // Ascending order by index; a non-IndexedValue argument fails the cast with
        // ClassCastException.
        return  (this.index - otherValue.index);
	}

}
