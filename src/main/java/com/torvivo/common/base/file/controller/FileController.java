/*
 * Exposes the handlers inherited from BaseFileController under the /file path, adding nothing of
 * its own.
 */
package com.torvivo.common.base.file.controller;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("/file")
public class FileController extends BaseFileController {
}
