package com.game.baseutil.withdraw.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The day tasks of the tier being worked on (needCash, in cents). status: 1 an earlier day is not
 * done, 2 the last withdrawal is unfinished, 3 today's withdrawal is done, 4 all tasks complete.
 */
public class TaskListInfo implements Serializable {
    private static final int MAX_SHOWN = 7;

    public int id;
    public int status;
    public int needCash;
    public int rewardCouponCnt;
    public List<TaskItem> tasks;

    /** The first day not yet done; the coupon needs of the days after the next one stay hidden. */
    public void parseData() {
        int next = nextIndex();
        for (int i = 0; i < tasks.size(); i++) {
            TaskItem item = tasks.get(i);
            item.taskKindCashAmount = needCash;
            item.hide = next >= 0 && i > next + 1;
        }
    }

    /** Long lists keep a window of days around the next one plus the last day. */
    public void ellipsisData() {
        int size = tasks.size();
        if (size <= MAX_SHOWN) {
            return;
        }
        int start = Math.max(0, Math.min(nextIndex() - 3, size - MAX_SHOWN));
        List<TaskItem> shown = new ArrayList<>(tasks.subList(start, start + MAX_SHOWN - 1));
        if (start + MAX_SHOWN - 1 < size - 1) {
            shown.get(shown.size() - 1).needEllipsis = true;
        }
        shown.add(tasks.get(size - 1));
        tasks = shown;
    }

    public void addHighlight() {
        cancelHighlight();
        int next = nextIndex();
        if (next >= 0) {
            tasks.get(next).isNextHighlightTask = true;
        }
    }

    public void cancelHighlight() {
        for (TaskItem item : tasks) {
            item.isNextHighlightTask = false;
        }
    }

    public TaskItem getNextHightlightTask() {
        for (TaskItem item : tasks) {
            if (item.isNextHighlightTask) {
                return item;
            }
        }
        return null;
    }

    private int nextIndex() {
        for (int i = 0; i < tasks.size(); i++) {
            if (tasks.get(i).status != 3) {
                return i;
            }
        }
        return -1;
    }
}
