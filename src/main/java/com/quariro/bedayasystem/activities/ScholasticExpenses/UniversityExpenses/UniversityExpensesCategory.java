/*
 * Only the tapped item's target changes: the inherited moveDonation starts
 * InquiryUniversityExpenses, with the same serviceID and serviceName extras.
 */
package com.quariro.bedayasystem.activities.ScholasticExpenses.UniversityExpenses;

import com.quariro.bedayasystem.activities.ScholasticExpenses.ExhaustionAbsence.ExhaustionAbsenceCategory;

/** The universities under parent 293: ExhaustionAbsenceCategory's list, opening InquiryUniversityExpenses. */
public class UniversityExpensesCategory extends ExhaustionAbsenceCategory {

    @Override
    protected Class<?> inquiry() {
        return InquiryUniversityExpenses.class;
    }
}
