/*
 * Spring Data JPA repository for settlement rows keyed by the composite key. JPQL queries pick
 * distinct settlement numbers by the ext02, ext01 and status columns, and native SQL queries count
 * rows whose PROCESSTIME falls on today's date through trunc and SYSDATE.
 */
package com.calnelor.janus.jjinn.repositories;

import com.calnelor.janus.jjinn.pojo.tblsettlement.Tblsettlement;
import com.calnelor.janus.jjinn.pojo.tblsettlement.TblsettlementPrimarykey;

import java.util.List;
import java.util.Map;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

/**
 * Repository :  Repository.
 * @Description 对TBLSETTLEMENT 表的 处理
 */
public interface TblsettlementRepository extends JpaRepository<Tblsettlement, TblsettlementPrimarykey> {

    @Query("select t from Tblsettlement t where t.tblsettlementPrimarykey.settlementno = :settlementno")
    List<Tblsettlement> findBySettlementno(@Param("settlementno")String settlementno);


    /**
     * Numbers with ext02 '1' and ext01 still null; distinct makes a settlement with several such
     * items appear once.
     */
    @Query("select distinct t.tblsettlementPrimarykey.settlementno as settlementNo from Tblsettlement t where t.ext02 = '1' and t.ext01 is null")
    List<String> findEbsSettlementNoByUpload();

    @Query("select distinct t.tblsettlementPrimarykey.settlementno as settlementNo from Tblsettlement t where t.ext02 = '1' and t.status = '-1' ")
    List<String> findEbsSettlementNoByUploadErr();

    @Query("select distinct t.tblsettlementPrimarykey.settlementno as settlementNo from Tblsettlement t where t.ext02 = '2' and t.ext01 is null")
    List<String> findZyjsSettlementNoByUpload();

    /**
     * Selects five columns, so each list element is an Object[] in this order; distinct applies to
     * the whole tuple, so one settlement can appear more than once.
     */
    @Query("select distinct t.tblsettlementPrimarykey.settlementno,t.info,t.sellerno,t.purchaserno,t.processtime from Tblsettlement t where t.status = '-1'")
    List findErrorMsg();

    /**
     * trunc drops the time part, so only rows processed on the database's current day count; a
     * settlement is counted once however many items it has.
     */
    @Query(nativeQuery =true,value = "SELECT  count( DISTINCT SETTLEMENTNO ) FROM  TBLSETTLEMENT  WHERE  trunc( SYSDATE ) = trunc( PROCESSTIME )   AND STATUS = '1'")
    int findSuccessCount();

    @Query(nativeQuery =true,value = "SELECT count( DISTINCT SETTLEMENTNO )FROM TBLSETTLEMENT WHERE trunc( SYSDATE ) = trunc( PROCESSTIME )  AND STATUS = '-1'")
    int findErrorCount();

    @Query(nativeQuery =true,value = "SELECT count( DISTINCT settlementNo ) FROM TBLSETTLEMENT WHERE trunc( SYSDATE ) = trunc(PROCESSTIME)")
    int findCount();

    /**
     * Reads TBLINVOICEAP, not TBLSETTLEMENT; each map holds the three columns of one row whose
     * ext02 date is today.
     */
    @Query(nativeQuery =true,value = "SELECT DISTINCT INVOICENO, INVOICECODE, INFO FROM TBLINVOICEAP WHERE trunc( SYSDATE ) = trunc( ext02 )  AND status = '-1'")
    List<Map<String,Object>> findApErrorMsg();

    @Query(nativeQuery =true,value = "SELECT  EMAIL FROM  TBLTAXRELAEMAIL Where TAX=?")
    String findEmailByTax(String tax);

}
