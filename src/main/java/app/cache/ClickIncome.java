package app.cache;

import com.cyvadex.commonsdk.bean.ConstantCommon;

import java.io.File;

/**
 * The click log file that ClickInfoCache keeps on shared storage
 * (ConstantCommon.ENENT_INFO_PATH + EVENT_ID). ClickUploader clears it when it starts, so records
 * kept while uploading was not allowed do not pile up from one run to the next. The private
 * fallback cache of FileLocalCacheManager is not touched here.
 */
public class ClickIncome {

    public ClickIncome() {
    }

    /**
     * Deletes the click log file if it exists; ClickInfoCache creates it again on the next record.
     */
    public void clearFIleData() {
        File file = new File(ConstantCommon.ENENT_INFO_PATH, ConstantCommon.EVENT_ID);
        if (file.exists()) {
            file.delete();
        }
    }
}
