/*
 * Exposes the handlers inherited from BaseUserController under the /user path, adding nothing of
 * its own.
 */
package com.torvivo.common.base.user.controller;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("/user")
public class UserController extends BaseUserController {
}
