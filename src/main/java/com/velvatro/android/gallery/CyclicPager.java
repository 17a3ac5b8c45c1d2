/*
 * Base for a wrap-around pager: next and previous compute the neighbours of index without changing
 * it; for example, with size 3 the next of 2 is 0 and the previous of 0 is 2.
 */
package com.velvatro.android.gallery;

public abstract class CyclicPager {
    public int index = 0;

    public int next() {
        return (index + 1 >= size() ? 0 : index + 1);
    }

    public int previous() {
        return (index == 0 ? size() - 1 : index - 1);
    }

    public abstract int size();

    public abstract String getPhotoUrl(int index);

    public abstract String getSocialUrl(int index);

    public abstract String getShareUrl(int index);
}
