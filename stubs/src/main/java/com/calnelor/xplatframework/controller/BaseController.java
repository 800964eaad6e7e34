// Stand-in for com.calnelor.xplatframework.controller.BaseController from the company xplat framework jar: an empty base of the controllers.
package com.calnelor.xplatframework.controller;

public abstract class BaseController {
}
