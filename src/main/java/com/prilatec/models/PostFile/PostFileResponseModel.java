package com.prilatec.models.PostFile;

/**
 * The answer of `api/post/file`: the id of the stored file.
 */
public class PostFileResponseModel {
    /**
     * Only read through getFid; nothing in this class sets it.
     */
    private String fid;

    public String getFid() {
        return fid;
    }
}
