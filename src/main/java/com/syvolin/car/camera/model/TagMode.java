/*
 * Adds comment, length and visit counts to the fields inherited from BaseModel.
 */
package com.syvolin.car.camera.model;

import com.syvolin.snssdk.model.BaseModel;

public class TagMode extends BaseModel {

    public int      comments;
    public int      length;
    public int      visits;

}
