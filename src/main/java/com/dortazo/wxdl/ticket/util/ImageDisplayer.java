package com.dortazo.wxdl.ticket.util;

/**
 * Name under which the live screens use the Universal Image Loader wrapper.
 */
public class ImageDisplayer extends UniversalImageLoader {
}
