package cif.baseutil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;

/**
 * A sorted list that maintains the list in sorted order after every add operation. 
 */
public class SortedArrayList<E> extends ArrayList<E> {

    private static final long serialVersionUID = -1131961127138657379L;
    /**
     * Raw comparator; null sorts by natural ordering, so elements must then be Comparable.
     */
    private Comparator comparator;

    public SortedArrayList() {
        super();
    }

    public SortedArrayList(Collection c) {
        // Called before any comparator is set, so the collection is first sorted by natural
        // ordering.
        addAll(c);
    }

    public SortedArrayList(Comparator comparator) {
        setComparator(comparator);
    }

    public SortedArrayList(int initialCapacity) {
        super(initialCapacity);
    }

    public SortedArrayList(Collection c, Comparator comparator) {
        // Natural ordering is used for the initial sort, then setComparator re-sorts with the
        // given comparator.
        addAll(c);
        setComparator(comparator);
    }

    public SortedArrayList(int initialCapacity, Comparator comparator) {
        super(initialCapacity);
        setComparator(comparator);
    }

    /**
     * This method inverts the behaviour of the add method in ArrayList. In
     * ArrayList, when an element if added, it returns true, indicating that an
     * element was added, false otherwise. ArrayList also increases its size of
     * the underlying array when this method is invoked. In contrast, a
     * SortedArrayList does the following when an element is added (by calling
     * this method):
     * <ul>
     * <li>A new element is added at the appropriate position, if it was not
     * already present in the list. This is as per the comparator specification.
     * </li>
     * <li>If the element is already present it is not added and the list is not
     * resized.</li>
     * </ul>
     * @param obj The object to be added.
     * @return True if an element was added. False otherwise.
     */
    @Override
    public boolean add(E obj) {
        // binarySearch returns a negative value only when the element was absent and has just been
        // inserted, so negative means added.
        return addObject(obj) < 0;
    }

    /**
     * Adds all the elements given. If the element is already present it will
     * not be added.
     * @param items The items to be added
     */
    public boolean add(E items[]) {
        // Duplicates are skipped one by one; the result is always true whether or not anything was
        // added.
        for (E item : items) {
            addObject(item);
        }
        return true;
    }

    /**
     * Throws an UnsupportedOperationException because a SortedArrayList always
     * maintains the list in order.
     */
    @Override
    public void add(int index, E item) {
        throw new UnsupportedOperationException("Specifying index not allowed. List maintains sorted ordering.");
    }

    @Override
    public boolean addAll(Collection c) {
        /* Before adding, remove the elements from the list and then add them again,
        then resort the whole list.
         */
        this.removeAll(c);
        // Unlike add, this keeps duplicates that occur within c itself, and removeAll drops every
        // existing equal element first.
        boolean result = super.addAll(c);
        // A full sort after a bulk append keeps the binary search in addObject valid.
        Collections.sort(this, comparator);
        return result;
    }

    /**
     * Ignores the index and adds the elements in sorted order, because a
     * SortedArrayList always maintains the list in order.
     */
    @Override
    public boolean addAll(int index, Collection c) {
        return this.addAll(c);
    }

    public int addItem(E item) {
        return addObject(item);
    }

    public int addObject(E obj) {
        // Requires the list to be sorted by the same comparator; a result of -(k)-1 means insert
        // at k, e.g. -3 inserts at index 2.
        int insertionIndex = Collections.binarySearch(this, obj, comparator);
        if (insertionIndex < 0) {
            /*
            A new element is added at the position denoted by -(insertionIndex)-1
            If the element is already there, it will not be added.
             */
            super.add(-insertionIndex - 1, obj);
        }
        // Returns the found index (at least zero) when the element was already present, else the
        // negative insertion code.
        return insertionIndex;
    }

    public Comparator getComparator() {
        return comparator;
    }

    public void setComparator(Comparator comparator) {
        this.comparator = comparator;
        // Changing the comparator re-sorts existing elements so later binary searches stay
        // consistent.
        Collections.sort(this, comparator);
    }
}
