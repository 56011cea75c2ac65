/*
 * Reuses the national-id school-fee inquiry for universities by overriding its four hooks. Parent
 * id 293 and its title go into the back intent, the pay screen becomes PayUniversityExpenses and
 * back returns to UniversityExpensesCategory.
 */
package com.quariro.bedayasystem.activities.ScholasticExpenses.UniversityExpenses;

import com.quariro.bedayasystem.R;
import com.quariro.bedayasystem.activities.ScholasticExpenses.ExhaustionAbsence.InquiryExhaustionAbsance;

/** A university fee by national id: InquiryExhaustionAbsance's work under parent 293, paid on PayUniversityExpenses. */
public class InquiryUniversityExpenses extends InquiryExhaustionAbsance {

    @Override
    protected String parent() {
        return "293";
    }

    @Override
    protected int parentName() {
        return R.string.univerisityExpenses;
    }

    @Override
    protected Class<?> payScreen() {
        return PayUniversityExpenses.class;
    }

    @Override
    protected Class<?> backScreen() {
        return UniversityExpensesCategory.class;
    }
}
