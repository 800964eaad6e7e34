/*
 * MyBatis mapper that creates, lists, looks up and updates the status of download file records,
 * and clears them.
 */
package com.calnelor.janus.bi.dao.export;

import com.calnelor.janus.bi.dto.export.FileDto;
import com.calnelor.janus.bi.vo.export.FileVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface DownFileDao {

    void createDownFile(FileDto fileDto);

    List<FileVo> queryDownFileList();

    /**
     * The status update reports an int back to the caller.
     */
    int updateDownFileStatus(@Param("id") String id, @Param("status") String status);

    FileVo queryDownFile(FileDto fileDto);

    public void clearAWeek();
}
