/*
 * Exposes the handlers inherited from BaseDictionaryController under the /dictionary path, adding
 * nothing of its own.
 */
package com.torvivo.common.base.dictionary.controller;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("/dictionary")
public class DictionaryController extends BaseDictionaryController {
}
