package com.calnelor.phoenix.pim.data.po;


import lombok.Data;

@Data
public class OrgResponse {
}
