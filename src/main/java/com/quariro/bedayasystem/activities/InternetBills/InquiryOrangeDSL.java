package com.quariro.bedayasystem.activities.InternetBills;

/** The Orange DSL bill (service 31, named by its "title"): an Internet_bills_inquire. */
public class InquiryOrangeDSL extends Internet_bills_inquire {
}
