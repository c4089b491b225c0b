package com.dortazo.wxdl.disclosure.model;

/**
 * An entry of the app's centre column list (api/column/listCentoColumn); no screen reads its fields.
 */
public class DisclosureMainTopModel {
}
