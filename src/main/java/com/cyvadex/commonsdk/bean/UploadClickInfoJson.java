package com.cyvadex.commonsdk.bean;

import java.util.ArrayList;

import kotlin.Metadata;

@Metadata(mv = {1, 9, 0}, k = 1, d1 = "\0\u0014\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\u0018\u00002\u0012\u0012\u0004\u0012\u00020\u00020\u0001j\b\u0012\u0004\u0012\u00020\u0002`\u0003B\u0005\u00a2\u0006\u0002\u0010\u0004\u00a8\u0006\u0005", d2 = {"Lcom/cyvadex/commonsdk/bean/UploadClickInfoJson;", "Ljava/util/ArrayList;", "Lcom/cyvadex/commonsdk/bean/UploadClickInfoJsonItem;", "Lkotlin/collections/ArrayList;", "()V", "commonsdk_release"}, xi = 48)
public final class UploadClickInfoJson extends ArrayList<UploadClickInfoJsonItem> {
@Override
public final boolean contains(Object element) {
    if (element instanceof UploadClickInfoJsonItem) {
        return contains((UploadClickInfoJsonItem) element);
    }
    return false;
}

public int getSize() {
    return super.size();
}

@Override
public final int indexOf(Object element) {
    if (element instanceof UploadClickInfoJsonItem) {
        return indexOf((UploadClickInfoJsonItem) element);
    }
    return -1;
}

@Override
public final int lastIndexOf(Object element) {
    if (element instanceof UploadClickInfoJsonItem) {
        return lastIndexOf((UploadClickInfoJsonItem) element);
    }
    return -1;
}

public final UploadClickInfoJsonItem removeItemAt(int i) {
    return removeAt(i);
}

public boolean contains(UploadClickInfoJsonItem uploadClickInfoJsonItem) {
    return super.contains(uploadClickInfoJsonItem);
}

public int indexOf(UploadClickInfoJsonItem uploadClickInfoJsonItem) {
    return super.indexOf(uploadClickInfoJsonItem);
}

public UploadClickInfoJsonItem removeAt(int i) {
    return super.remove(i);
}

@Override
public final int size() {
    return getSize();
}

public int lastIndexOf(UploadClickInfoJsonItem uploadClickInfoJsonItem) {
    return super.lastIndexOf(uploadClickInfoJsonItem);
}

public boolean remove(UploadClickInfoJsonItem uploadClickInfoJsonItem) {
    return super.remove(uploadClickInfoJsonItem);
}

@Override
public final boolean remove(Object element) {
    if (element instanceof UploadClickInfoJsonItem) {
        return remove((UploadClickInfoJsonItem) element);
    }
    return false;
}
}
