package com.melvetor.nangongapp.inters;

/**
 * Both methods receive a list position identifying which row the action concerns.
 */
public interface LeadershipApprovalListListener {
    void onAllowed(int position);
    void onDetail(int position);
}
