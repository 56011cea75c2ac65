/*
 * Declares the Retrofit endpoints the app posts to: a credit transfer, several invoice-payment
 * variants, a pending pro-forma payment and card charges. Each method sends its arguments as
 * form-encoded fields named by the annotations and returns an unexecuted Call. Retrofit converts
 * the response body of that Call into the given model type. Each path starts with a slash, so
 * Retrofit resolves it against the host of the base URL and drops any path in that base.
 */
package com.quariro.bedayasystem.Network;

import com.quariro.bedayasystem.model.Bills.PayBill;
import com.quariro.bedayasystem.model.Bills.PayPerforma;
import com.quariro.bedayasystem.model.ChargeCards.PayCards;
import com.quariro.bedayasystem.model.ModelConvertCredit;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiService {

    /**
     * Posts an amount and notes to the credit transfer endpoint; the reseller ID goes out under
     * the field name resselerid and the second argument under tooken, exactly as spelled.
     */
    @FormUrlEncoded
    @POST("/api/servicesapi/transformationCredit")
    Call<ModelConvertCredit> convertCredit(
            @Field("Id") String id,
            @Field("tooken") String tooken,
            @Field("amount") String amount ,
            @Field("notes") String notes,
            @Field("resselerid") String id_reseller
    );


    /**
     * Form field names come from the annotations, not the parameter names: the second argument is
     * sent as SecretKey and user_number as Phone.
     */
    @FormUrlEncoded
    @POST("/api/PaymentMobServices/PayInvoice")
    Call<PayBill> payBill(
            @Field("AgentId") String id,
            @Field("SecretKey") String tooken,
            @Field("ServiceId") String service_id ,
            @Field("Phone") String user_number,
            @Field("CustomerPhone") String phone ,
            @Field("AmountInServiceProvider") String amount,
            @Field("ActualAmount") String act_amount,
            @Field("Commission") String commission,
            @Field("CustomerName") String customer_name,
            @Field("Date") String date
    );



    /**
     * Sends the same ten fields to the same path as payBill, so either method builds an identical
     * request for the same arguments.
     */
    @FormUrlEncoded
    @POST("/api/PaymentMobServices/PayInvoice")
    Call<PayBill> payBills(
            @Field("AgentId") String agentid,
            @Field("SecretKey") String secretKey,
            @Field("ServiceId") String serviceId ,
            @Field("Phone") String user_name,
            @Field("CustomerPhone") String user_phone ,
            @Field("AmountInServiceProvider") String amount_serv_provider,
            @Field("ActualAmount") String actual_amount,
            @Field("Commission") String commission,
            @Field("CustomerName") String userName,
            @Field("Date") String date
    );
    /**
     * Same request as payBills without CustomerName and Date; those fields are left out of the
     * form body.
     */
    @FormUrlEncoded
    @POST("/api/PaymentMobServices/PayInvoice")
    Call<PayBill> payBillsWithoutData(
            @Field("AgentId") String agentid,
            @Field("SecretKey") String secretKey,
            @Field("ServiceId") String serviceId ,
            @Field("Phone") String user_name,
            @Field("CustomerPhone") String user_phone ,
            @Field("AmountInServiceProvider") String amount_serv_provider,
            @Field("ActualAmount") String actual_amount,
            @Field("Commission") String commission
    );



    /**
     * Targets a different path from the invoice calls; the form field is spelled AgentCommetion
     * while the parameter is AgentCommition.
     */
    @FormUrlEncoded
    @POST("/api/DisterMob/PayPendingProforma")
    Call<PayPerforma> payPerforma(
            @Field("PackageName") String PackageName,
            @Field("PackageNumber") String PackageNumber,
            @Field("PerformaDate") String PerformaDate,
            @Field("PerformaNumber") String PerformaNumber,
            @Field("Amount") String Amount,
            @Field("Phone") String Phone,
            @Field("Gov") String Gov,
            @Field("AgentCommetion") String AgentCommition,
            @Field("SecretKey") String SecretKey,
            @Field("AgentId") String AgentId

    );


    /**
     * Reuses the invoice path but sends no Phone field and adds Count, which Retrofit writes as
     * decimal text, e.g. 3 becomes Count=3.
     */
    @FormUrlEncoded
    @POST("/api/PaymentMobServices/PayInvoice")
    Call<PayCards> payCard(
            @Field("AgentId") String id,
            @Field("SecretKey") String tooken,
            @Field("ServiceId") String service_id ,
            @Field("CustomerPhone") String phone ,
            @Field("AmountInServiceProvider") String amount,
            @Field("ActualAmount") String act_amount,
            @Field("Commission") String commission,
            @Field("Count") int count
    );


    /**
     * Sends cType as a URL query parameter while the other values stay in the form body, giving a
     * request like /api/PaymentMobServices/PayInvoice?cType=X.
     */
    @FormUrlEncoded
    @POST("/api/PaymentMobServices/PayInvoice")
    Call<PayCards> payCardCtype(
            @Query("cType") String payType,

            @Field("AgentId") String agentId,
            @Field("SecretKey") String secretKey,
            @Field("ServiceId") String serviceId,
            @Field("CustomerPhone") String customerPhone,
            @Field("AmountInServiceProvider") String amountServiceProvider,
            @Field("ActualAmount") String actualAmount,
            @Field("Commission") String commission,
            @Field("Count") int Count);

}
