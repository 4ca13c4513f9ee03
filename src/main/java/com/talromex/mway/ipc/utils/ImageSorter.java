package com.talromex.mway.ipc.utils;

public class ImageSorter {
    static int medianOfThree(Comparable[] arrayOfComparable, int paramInt1, int paramInt2) {
        int i = (paramInt1 + paramInt2) / 2;
        Comparable localObject1 = arrayOfComparable[paramInt1];
        Comparable localObject2 = arrayOfComparable[paramInt2];
        Comparable localObject3 = arrayOfComparable[i];
        if (localObject1.compareTo(localObject3) < 0) {
            if (localObject3.compareTo(localObject2) < 0) {
                return i;
            }
            if (localObject1.compareTo(localObject2) >= 0) {
                return paramInt1;
            }
            return paramInt2;
        }

        if (localObject1.compareTo(localObject2) < 0) {
            return paramInt1;
        }
        if (localObject3.compareTo(localObject2) >= 0) {
            return i;
        }

        return paramInt2;
    }

    static void insertionSort(Comparable[] arrayOfComparable) {
        for (int i = 0; i < arrayOfComparable.length; i++) {
            int j = i - 1;
            Comparable localObject1 = arrayOfComparable[i];
            while ((j >= 0) && (localObject1.compareTo(arrayOfComparable[j]) < 0)) {
                arrayOfComparable[(j + 1)] = arrayOfComparable[j];
                j--;
            }
            arrayOfComparable[(j + 1)] = localObject1;
        }
    }

    public static void sort(Comparable[] arrayOfComparable) {
        quickSort(arrayOfComparable, 0, arrayOfComparable.length - 1);
        insertionSort(arrayOfComparable);
    }

    static void quickSort(Comparable[] arrayOfComparable, int paramInt1, int paramInt2) {
        if (paramInt2 - paramInt1 > 10) {
            int i = partition(arrayOfComparable, paramInt1, paramInt2);
            quickSort(arrayOfComparable, paramInt1, i - 1);
            quickSort(arrayOfComparable, i + 1, paramInt2);
        }
    }

    static int partition(Comparable[] arrayOfComparable, int paramInt1, int paramInt2) {
        int i = medianOfThree(arrayOfComparable, paramInt1, paramInt2);

        Comparable localObject1 = arrayOfComparable[paramInt1];
        arrayOfComparable[paramInt1] = arrayOfComparable[i];
        arrayOfComparable[i] = localObject1;

        Comparable localObject2 = arrayOfComparable[paramInt1];
        int j = paramInt1 + 1;
        int k = paramInt2;

        while (j <= k) {
            for (; ; ) {
                if ((j > paramInt2) || (j > k)
                    || (arrayOfComparable[j].compareTo(localObject2) >= 0)) {
                    break;
                }
                j++;
            }

            while ((k > paramInt1) && (j <= k) && (arrayOfComparable[k].compareTo(localObject2) >= 0)) {
                k--;
            }

            if (j >= k) {
                break;
            }
            Comparable localObject3 = arrayOfComparable[j];
            arrayOfComparable[j] = arrayOfComparable[k];
            arrayOfComparable[k] = localObject3;
            j++;
            k--;
        }

        localObject1 = arrayOfComparable[k];
        arrayOfComparable[k] = arrayOfComparable[paramInt1];
        arrayOfComparable[paramInt1] = localObject1;

        return k;
    }
}
