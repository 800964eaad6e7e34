package com.calnelor.dmz.ks;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.http.MediaType;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.web.servlet.MockMvc;

import static org.assertj.core.api.Assertions.assertThat;

@SpringBootTest(classes = DMZApplication.class)
@ActiveProfiles("dmz")
@AutoConfigureMockMvc
@ExtendWith(OutputCaptureExtension.class)
class DMZApplicationTest {

    @Autowired
    private MockMvc mvc;

    @Test
    void invoiceQueryLogsTheBody(CapturedOutput output) throws Exception {
        mvc.perform(post("/kuaishou/invoiceQuery").contentType(MediaType.APPLICATION_JSON).content("{\"taxNo\":\"q-1\"}"))
                .andExpect(status().isOk());
        // Output capture reads standard out, so the request body must be logged unchanged right
        // after the arrow marker. Reformatting it or logging only to a file breaks this check.
        assertThat(output.getOut()).contains("获取进项数据采集接口>>>>>{\"taxNo\":\"q-1\"}");
        // With no body at all the endpoint must answer 400 rather than run and log an empty
        // request.
        mvc.perform(post("/kuaishou/invoiceQuery")).andExpect(status().isBadRequest());
    }

    @Test
    void invoiceVerifyLogsTheBody(CapturedOutput output) throws Exception {
        mvc.perform(post("/kuaishou/invoiceVerify").contentType(MediaType.APPLICATION_JSON).content("{\"invoiceNo\":\"v-1\"}"))
                .andExpect(status().isOk());
        assertThat(output.getOut()).contains("发票验真操作请求>>>>>{\"invoiceNo\":\"v-1\"}");
        mvc.perform(post("/kuaishou/invoiceVerify")).andExpect(status().isBadRequest());
    }
}
