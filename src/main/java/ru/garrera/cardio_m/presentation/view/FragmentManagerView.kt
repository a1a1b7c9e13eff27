package ru.garrera.cardio_m.presentation.view

import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import ru.garrera.cardio_m.ui.fragment.BaseFragment

/**
 * Fragment switching goes through this view; commands queue while no view is attached and replay
 * in call order on reattach.
 */
interface FragmentManagerView : BaseActivityView {

    /**
     * Ожидаемая модель использовани
     * 1. Вызовом функции [setActiveFragment] фрагмент становится активным
     * 2. [closeFragment] вызывается для переключения фрагмента на что-то новое
     */
    //TODO [Navigation] это весь код, завязанный на фрагменты в текущем интерфейсе, нужно разрулить весь этот лейаут
    @StateStrategyType(AddToEndStrategy::class)
    fun setActiveFragment(fragment: BaseFragment, show: Boolean = true)

    /**
     * Метод, для пролучения фрагмента, на котором в данный момент находится пользователь.
     * Идея заключается в том, чтобы вся работа с фрагментами происходила через него.
     * В том числе критическое условие: работа с фрагментами распаковывается через эту вьюшку.
     *      Во чтобы то не стало, ссылка на callback не должна утечь.
     */
    //TODO [Navigation] В ВЬЮ НЕЛЬЗЯ ЛОКАЛИЗОВАТЬ ЛОГИКУ
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun getActiveFragment(activeFragment: (BaseFragment?) -> Unit)

    /**
     * Закрытие фрагмента, в том числе - закрыть - те, что держатся в стеке [BaseFragment.onBackPressed]
     */
    //TODO [Navigation] В ВЬЮ НЕЛЬЗЯ ЛОКАЛИЗОВАТЬ ЛОГИКУ
    @StateStrategyType(AddToEndStrategy::class)
    fun closeFragment(fragment: BaseFragment)

    //TODO [Navigation] вот тут прямо код завязанный на отображение ошибки
    // Возможно, стоит его отнести в ошибки, пока не ясно, вроде да
    @StateStrategyType(AddToEndStrategy::class)
    fun setDetachProgress(isDetachProgress: Boolean)


    //TODO [MVP-Improve] НЕЛЬЗЯ ЭТО ЗАНОСИТЬ В ИНТЕРФЕЙС
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun requestEnableBluetooth(actionAfter: Int = 0)


    //TODO [Coroutines] [Delete] [Critical] многосос
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun withPermission(permission: String, func: () -> Unit)



//TODO [MVP-Improve] [Coroutines] Coroutines Progress. Ввод корутинного прогрес бара. Идея в том, что showProgressDialog в поток запущенной корутины, которая выведет нужный тебе диалог

    //TODO [PLAN] это можно принести в виде LCE, пока не ясно как это сделать
    @StateStrategyType(AddToEndStrategy::class)
    fun showProgressDialog()


    //TODO [PLAN] а это прокинуть в какую-нибудь ошибку. но надо смотреть, как как это реализовать. мо, ошибка-то и есть
    @StateStrategyType(AddToEndStrategy::class)
    fun cancelProgressDialog()

}
