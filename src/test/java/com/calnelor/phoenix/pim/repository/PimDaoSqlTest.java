package com.calnelor.phoenix.pim.repository;

import static org.assertj.core.api.Assertions.assertThat;

import com.baomidou.mybatisplus.autoconfigure.MybatisPlusAutoConfiguration;
import com.calnelor.phoenix.pim.bean.PimAmtStatisticEntity;
import com.calnelor.phoenix.pim.bean.PimInvoiceMainExtExample;
import com.calnelor.phoenix.pim.client.model.MsAuthStatusTotalInfo;
import com.calnelor.phoenix.pim.client.model.MsListBillsInfo;
import com.calnelor.phoenix.pim.repository.dao.PimBillsInfoDao;
import com.calnelor.phoenix.pim.repository.dao.PimBillsInvoicesDao;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceMainDao;
import com.calnelor.phoenix.pim.repository.daoext.PimBillsInfoDaoExt;
import com.calnelor.phoenix.pim.repository.daoext.PimInvoiceMainDaoExt;
import com.calnelor.phoenix.pim.repository.model.PimBillsInfoEntity;
import com.calnelor.phoenix.pim.repository.model.PimBillsInfoExample;
import com.calnelor.phoenix.pim.repository.model.PimBillsInvoicesEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainExample;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.mybatis.spring.annotation.MapperScan;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.ImportAutoConfiguration;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.boot.autoconfigure.sql.init.SqlInitializationAutoConfiguration;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.annotation.Configuration;

/**
 * The PIM DAO SQL (mapper/pim) against MariaDB, database pim: Example criteria with limit/offset and the DaoExt aggregations.
 */
@SpringBootTest(classes = PimDaoSqlTest.Config.class, properties = {
        "spring.datasource.url=jdbc:mariadb://127.0.0.1:3306/pim?createDatabaseIfNotExist=true&allowMultiQueries=true",
        "spring.datasource.username=root", "spring.datasource.password=",
        "spring.sql.init.mode=always", "spring.sql.init.schema-locations=classpath:db/pim-schema.sql",
        "mybatis-plus.mapper-locations=classpath*:mapper/pim/*.xml"})
class PimDaoSqlTest {

    @Configuration
    @ImportAutoConfiguration({DataSourceAutoConfiguration.class, SqlInitializationAutoConfiguration.class,
            MybatisPlusAutoConfiguration.class})
    @MapperScan({"com.calnelor.phoenix.pim.repository.dao", "com.calnelor.phoenix.pim.repository.daoext"})
    static class Config {
    }

    @Autowired
    private PimInvoiceMainDao mainDao;
    @Autowired
    private PimInvoiceMainDaoExt mainDaoExt;
    @Autowired
    private PimBillsInfoDao billsDao;
    @Autowired
    private PimBillsInvoicesDao billsInvoicesDao;
    @Autowired
    private PimBillsInfoDaoExt billsDaoExt;

    private final long group = System.nanoTime();

    private Long invoice(String no, int authStatus, String amountWithTax) {
        PimInvoiceMainEntity e = new PimInvoiceMainEntity();
        e.setPurchaserGroupId(group);
        e.setInvoiceNo(no);
        e.setStatus(1);
        e.setAuthStatus(authStatus);
        e.setAmountWithTax(new BigDecimal(amountWithTax));
        e.setTaxAmount(BigDecimal.ONE);
        mainDao.insertSelective(e);
        return e.getId();
    }

    @Test
    void examplePagesWithLimitAndOffsetAndOredCriteria() {
        List<Long> ids = Arrays.asList(invoice("n1", 0, "10"), invoice("n2", 4, "20"), invoice("n3", 4, "30"));
        PimInvoiceMainExample example = new PimInvoiceMainExample();
        example.or().andPurchaserGroupIdEqualTo(group).andStatusNotEqualTo(9);
        example.setOrderByClause("id asc");
        example.setOffset(1);
        example.setLimit(1);
        assertThat(mainDao.selectByExample(example)).extracting(PimInvoiceMainEntity::getId).containsExactly(ids.get(1));
        assertThat(mainDao.countByExample(example)).isEqualTo(3);

        PimInvoiceMainExample ored = new PimInvoiceMainExample();
        ored.or().andPurchaserGroupIdEqualTo(group).andInvoiceNoEqualTo("n1");
        ored.or().andPurchaserGroupIdEqualTo(group).andAuthStatusIn(Arrays.asList(4)).andIdIn(ids.subList(2, 3));
        assertThat(mainDao.selectByExample(ored)).extracting(PimInvoiceMainEntity::getInvoiceNo).containsExactlyInAnyOrder("n1", "n3");

        PimInvoiceMainEntity update = new PimInvoiceMainEntity();
        update.setStatus(9);
        assertThat(mainDao.updateByExampleSelective(update, ored)).isEqualTo(2);
        assertThat(mainDao.selectByPrimaryKey(ids.get(0)).getInvoiceNo()).isEqualTo("n1");
    }

    @Test
    void invoiceDaoExtSelectsFieldsAndAggregates() {
        Long first = invoice("a1", 4, "100.10");
        invoice("a2", 4, "50.00");
        invoice("a3", 0, "7.00");
        PimInvoiceMainExtExample example = new PimInvoiceMainExtExample();
        example.or().andPurchaserGroupIdEqualTo(group);

        List<MsAuthStatusTotalInfo> totals = mainDaoExt.authStatusTotalByExample(example);
        assertThat(totals).extracting(MsAuthStatusTotalInfo::getAuthStatus, MsAuthStatusTotalInfo::getTotal)
                .containsExactly(org.assertj.core.groups.Tuple.tuple(0, 1L), org.assertj.core.groups.Tuple.tuple(4, 2L));
        assertThat(totals.get(1).getAmountWithTax()).isEqualByComparingTo("150.10");
        PimAmtStatisticEntity sum = mainDaoExt.amtStatisticByExample(example);
        assertThat(sum.getInvoiceNum()).isEqualTo(3);
        assertThat(sum.getAmountWithTax()).isEqualByComparingTo("157.10");

        example.addField("id").addField("invoice_no");
        example.setOffset(0);
        example.setLimit(2);
        List<PimInvoiceMainEntity> rows = mainDaoExt.selectByExample(example);
        assertThat(rows).hasSize(2).allMatch(r -> r.getInvoiceNo() != null && r.getAmountWithTax() == null);

        assertThat(mainDaoExt.updateHangInfo(1, "挂账", Arrays.asList(first))).isEqualTo(1);
        assertThat(mainDao.selectByPrimaryKey(first).getHangStatus()).isEqualTo(1);
    }

    @Test
    void billsDaoExtAddsCumulativeAndShareAmounts() {
        PimBillsInfoEntity bill = new PimBillsInfoEntity();
        bill.setGroupId(group);
        bill.setBillNo("b1");
        bill.setShareScale(new BigDecimal("0.5"));
        bill.setCreateTime(new Date());
        billsDao.insertSelective(bill);
        for (Long invoiceId : Arrays.asList(invoice("b-1", 0, "10.00"), invoice("b-2", 0, "20.01"))) {
            PimBillsInvoicesEntity link = new PimBillsInvoicesEntity();
            link.setBillId(bill.getId());
            link.setInvoiceId(invoiceId);
            billsInvoicesDao.insertSelective(link);
        }
        PimBillsInfoExample example = new PimBillsInfoExample();
        example.or().andGroupIdEqualTo(group);
        example.setOrderByClause("create_time desc");
        example.setLimit(10);
        List<MsListBillsInfo> rows = billsDaoExt.selectByExample(example);
        assertThat(rows).hasSize(1);
        assertThat(new BigDecimal(rows.get(0).getCumulativeAmount())).isEqualByComparingTo("30.01");
        assertThat(new BigDecimal(rows.get(0).getShareAmount())).isEqualByComparingTo("15.01");
        assertThat(rows.get(0).getCreateTime()).endsWith(".0");
        assertThat(rows.stream().map(MsListBillsInfo::getBillNo).collect(Collectors.toList())).containsExactly("b1");
    }
}
