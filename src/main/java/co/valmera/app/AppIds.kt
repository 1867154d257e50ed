package co.valmera.app

import co.nick.jcdwb.R

/** View ids the code names through this holder; each equals its R.id value. */
object AppIds {
    object ViewIds {
        const val bt_restart = R.id.bt_restart
        const val tvInstallmentName = R.id.tvInstallmentName
        const val tvScheme = R.id.tvScheme
        const val tvEffectiveTenure = R.id.tvEffectiveTenure
        const val tvMinPrice = R.id.tvMinPrice
        const val tvMaxPrice = R.id.tvMaxPrice
        const val tvTotalEmi = R.id.tvTotalEmi
        const val tvDownpayment = R.id.tvDownpayment
        const val tvProcessingFee = R.id.tvProcessingFee
        const val tvSubventionCharges = R.id.tvSubventionCharges
    }
}
