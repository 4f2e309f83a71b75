/*
 * Holds one page of found media items together with the id of the next page.
 */
package com.syvolin.car.camera.model;

import java.util.List;

public class FindResultModel {

    public int next_page_id;

    public List<FindModel> items;

}
