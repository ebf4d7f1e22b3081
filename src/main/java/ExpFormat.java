/**
 * Walks a format string run by run: a '9', '#', 'Z' or 'A' starts a run that also takes the
 * digits, commas or letters its case allows, and any other character forms a run of one.
 */
class ExpFormat {

    public ExpFormat(String f, String s){

        char fc[] = f.toCharArray();
        char sc[] = s.toCharArray();
        int i, j, n = f.length();

        for (i = 0; i < n; i++){
            char c = fc[i];
            j = i + 1;
            switch ( c )
            {
        case '9':
            for (j = i; j < n; j++)
                if (fc[j] != '9' && fc[j] != ',' )
                    break;
            break;
        case '#':
            for (j = i; j < n; j++)
                if (fc[j] != '#' && fc[j] != '9'  && fc[j] != ',' )
                    break;
            break;
        case 'Z':
            for (j = i; j < n; j++)
                if (fc[j] != 'Z' && fc[j] != '9'  && fc[j] != ','  )
                    break;
            break;
        case 'A':
            for (j = i; j < n; j++)
                if (fc[j] != 'A')
                    break;
            break;
        case '-':
            break;
        default:
            break;
            }
            // Setting i to j - 1 lets the loop step land on the first character after the run.
            i = j - 1;
        }
    }

}
