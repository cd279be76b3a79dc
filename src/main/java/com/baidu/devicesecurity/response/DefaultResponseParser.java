/*
 * Concrete ResponseParser that keeps the base parsing and also creates its own ParseStatus through
 * createState, which subclasses can override.
 */
package com.baidu.devicesecurity.response;

public class DefaultResponseParser extends ResponseParser {

	public DefaultResponseParser ()
	{
        super( );
        parseStatus = createState();
     }


    @Override
    protected  void parse(String text)
    {
        super.parse( text);
    }

    protected ParseStatus parseStatus = null;
    protected  ParseStatus createState( )
    {
         return   new ParseStatus();
    }



}
