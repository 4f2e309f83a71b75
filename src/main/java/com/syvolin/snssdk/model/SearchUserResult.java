/*
 * Model for one page of users from the tag, fans and follows lists.
 */
package com.syvolin.snssdk.model;

import java.util.List;

/**
 * One page of users.
 */
public class SearchUserResult {
    public int next_page_id;
    public List<FansModel> items;
}
