package com.calnelor.phoenix.pim.bean;


import lombok.Data;

@Data
public class TransferOfdToPictureBean {
    private String ofdEncode;
}
