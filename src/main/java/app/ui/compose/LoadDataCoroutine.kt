/*
 * On invoke, builds a LoadAction and an ErrorHandler from the same owner and passes both, with
 * scope and 3, to v.p1_2.d.
 */
package app.ui.compose

class LoadDataCoroutine(private val owner: LoadOwner) : suspend (x0.u_2) -> Unit {

    override suspend fun invoke(scope: x0.u_2) {
        val currentOwner = owner
        val action = LoadAction(currentOwner, null)
        val errorHandler = ErrorHandler(currentOwner, 2)
        v.p1_2.d(scope, action, errorHandler, 3)
    }
}
