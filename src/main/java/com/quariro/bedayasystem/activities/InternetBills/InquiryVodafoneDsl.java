package com.quariro.bedayasystem.activities.InternetBills;

/** The Vodafone DSL bill (service 129, named by its "title"): an Internet_bills_inquire. */
public class InquiryVodafoneDsl extends Internet_bills_inquire {
}
