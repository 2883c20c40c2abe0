/*
 * A single process-wide list of in-progress downloads, wrapped so that each add, get or remove is
 * synchronized.
 */
package com.valneno.pointwall;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

//正在下载的任务
public final class DownloadQueue {
    public static final List<DownloadJob> tasks = Collections.synchronizedList(new ArrayList<DownloadJob>());
}
