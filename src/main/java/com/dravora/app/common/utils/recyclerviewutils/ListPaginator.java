package com.dravora.app.common.utils.recyclerviewutils;

import java.util.List;

/**
 * Facilitates pagination of a {@link List}.
 */
public final class ListPaginator<T> {

    /**
     * Get a list with size upto the pageSize. Starts from the first element when page number is 1,
     * the next pageSize elements for page 2 and so on.
     */
    public List<T> paginate(List<T> srcList, int pageNumber, int pageSize) {
        // A null or empty source is returned as is. Page numbers start at 1, e.g. page 2 of size
        // 10 over 15 items gives elements 10 to 14. A page beyond the end gives an empty list.
        if(srcList != null && !srcList.isEmpty()) {
            int end = pageNumber * pageSize;
            int start = (pageNumber - 1) * pageSize;
            end = end > srcList.size() ? srcList.size() : end;
            start = start > end ? end : start;
            // subList is a view that shares storage with the source list, not a copy.
            srcList = srcList.subList(start, end);
        }
        return srcList;
    }
}
