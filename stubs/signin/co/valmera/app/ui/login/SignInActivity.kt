// Stand-in for the sign-in service, which this project does not rebuild: the guest's sign-up
// (deeplink UTIL_LOGIN_REGISTRATION) opens this plain screen on the app's login layout
// (activity_bottom_sheet_login through BottomSheetLoginBinding). It signs no one in; back closes it.
package co.valmera.app.ui.login

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import co.valmera.app.batchlist.BottomSheetLoginBinding

class SignInActivity : AppCompatActivity() {

    lateinit var binding: BottomSheetLoginBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = BottomSheetLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.ivBack.setOnClickListener { finish() }
    }
}
