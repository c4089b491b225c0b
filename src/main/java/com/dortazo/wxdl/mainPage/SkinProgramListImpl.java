package com.dortazo.wxdl.mainPage;

/** Answer of the skin preview request (RestService.getSkinProgram); no caller reads its fields. */
public class SkinProgramListImpl {
}
