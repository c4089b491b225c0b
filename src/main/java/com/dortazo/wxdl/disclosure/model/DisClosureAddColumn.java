package com.dortazo.wxdl.disclosure.model;

/**
 * An entry of the user column list (api/column/listUserColumn); no screen reads its fields.
 */
public class DisClosureAddColumn {
}
