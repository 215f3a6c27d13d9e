/*
 * Markup node whose instantiate creates a Mail_incoming_data_model. Its init is empty and does not
 * call super.init, so it registers no attribute connectors.
 */
package ima.ui;

import fad.markup.Mapper;
import fad.markup.Node_base;
import fad.markup.Processor;

import model.Mail_incoming_data_model;

import ixrerix.XML_element;

public class Mail_incoming_data_model_element extends Node_base {

    public Mail_incoming_data_model_element(XML_element elm, Mapper mapper, Processor processor) {
        super(elm, mapper, processor);
    }

    @Override
    public Object instantiate() {
        return new Mail_incoming_data_model();
    }

    @Override
    public void init() {
    }

}
