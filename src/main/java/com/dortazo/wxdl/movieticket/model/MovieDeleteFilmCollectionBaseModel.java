/*
 * Declares no members, so this reply type carries only BaseModel's data.
 */
package com.dortazo.wxdl.movieticket.model;

import com.dortazo.wxdl.common.model.BaseModel;

public class MovieDeleteFilmCollectionBaseModel extends BaseModel {
}
