package cn.com.talvevo.angel;

/**
 * Handle returned by WSSign.SOF_GetInstance. It carries nothing: the engine's state is held by
 * WSSign itself.
 */
public class SOF_SecurityEngineDeal {
}
