// Stand-in for com.calnelor.purconfig.client.model.config.item.TagTagList from the purconfig (采购配置) client jar: only the members PIM uses.
package com.calnelor.purconfig.client.model.config.item;

import lombok.Data;
import java.util.List;

@Data
public class TagTagList {
    private List<TagInfo> tagList;

    @Data
    public static class TagInfo {
        private String tagName;
        private List<TagItemInfo> tagItemList;
    }

    @Data
    public static class TagItemInfo {
        private TagItemNameEnum tagItemName;
        private String tagItemOperator;
        private List<String> tagItemValue;

        public enum TagItemNameEnum {
            cargoName, shortName;
        }
    }
}
