/*
 * Holds a skin-list response: an error message and the list of SkinImpl entries, which
 * RestService.getSkinList fills by parsing the JSON body.
 */
package com.dortazo.wxdl.mainPage;

import java.util.List;

public class SkinListImpl {
	    private String errormessage = null;
	    private List<SkinImpl> program = null;
	    
		public String getErrormessage() {
			return errormessage;
		}
		public void setErrormessage(String errormessage) {
			this.errormessage = errormessage;
		}
		public List<SkinImpl> getProgram() {
			return program;
		}
		public void setProgram(List<SkinImpl> program) {
			this.program = program;
		}
}
