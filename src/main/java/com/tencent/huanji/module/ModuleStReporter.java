package com.tencent.huanji.module;

import com.tencent.huanji.protocol.st.report.StInfoReporter;

/**
 * The download list's reporter.
 */
public class ModuleStReporter extends StInfoReporter {
}
