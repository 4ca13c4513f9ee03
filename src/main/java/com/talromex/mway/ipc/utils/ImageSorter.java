/*
 * Sorts an array of Comparable items in place, in ascending order. Quicksort with a
 * median-of-three pivot splits every range of more than eleven items. A final insertion sort over
 * the whole array then orders the small ranges that remain. Each item already lies inside its
 * final small range, so the insertion pass moves items only within those ranges. Items must be
 * non-null.
 */
package com.talromex.mway.ipc.utils;

public class ImageSorter {
    /**
     * Returns the index holding the middle value of the first, centre and last items. For values
     * 5, 1, 9 it returns low; for 1, 5, 9 it returns the centre index.
     */
    static int medianOfThree(Comparable[] items, int low, int high) {
        int i = (low + high) / 2;
        Comparable first = items[low];
        Comparable last = items[high];
        Comparable middle = items[i];
        if (first.compareTo(middle) < 0) {
            if (middle.compareTo(last) < 0) {
                return i;
            }
            if (first.compareTo(last) >= 0) {
                return low;
            }
            return high;
        }

        if (first.compareTo(last) < 0) {
            return low;
        }
        if (middle.compareTo(last) >= 0) {
            return i;
        }

        return high;
    }

    static void insertionSort(Comparable[] items) {
        for (int i = 0; i < items.length; i++) {
            int j = i - 1;
            Comparable current = items[i];
            while ((j >= 0) && (current.compareTo(items[j]) < 0)) {
                items[(j + 1)] = items[j];
                j--;
            }
            items[(j + 1)] = current;
        }
    }

    public static void sort(Comparable[] items) {
        // For an empty array high is -1, which quickSort skips.
        quickSort(items, 0, items.length - 1);
        insertionSort(items);
    }

    static void quickSort(Comparable[] items, int low, int high) {
        // high - low > 10 means at least twelve items; smaller ranges are left to the insertion
        // pass.
        if (high - low > 10) {
            int i = partition(items, low, high);
            quickSort(items, low, i - 1);
            quickSort(items, i + 1, high);
        }
    }

    /**
     * Moves the pivot to low. Then j scans right to an item not less than the pivot, and k scans
     * left to one less than it. The pair is swapped, and this repeats until the scans meet.
     */
    static int partition(Comparable[] items, int low, int high) {
        int i = medianOfThree(items, low, high);

        Comparable tmp = items[low];
        items[low] = items[i];
        items[i] = tmp;

        Comparable pivot = items[low];
        int j = low + 1;
        int k = high;

        while (j <= k) {
            for (; ; ) {
                if ((j > high) || (j > k)
                    || (items[j].compareTo(pivot) >= 0)) {
                    break;
                }
                j++;
            }

            while ((k > low) && (j <= k) && (items[k].compareTo(pivot) >= 0)) {
                k--;
            }

            if (j >= k) {
                break;
            }
            Comparable swap = items[j];
            items[j] = items[k];
            items[k] = swap;
            j++;
            k--;
        }

        // k now marks the last item less than the pivot, or low itself. The swap puts the pivot at
        // k, with smaller items to its left and items not smaller to its right.
        tmp = items[k];
        items[k] = items[low];
        items[low] = tmp;

        return k;
    }
}
