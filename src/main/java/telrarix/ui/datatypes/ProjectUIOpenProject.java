/*
 * Holds one project entry for an open-project list: a selection flag plus display name, URL and
 * icon strings, each read and written through its own getter and setter. Two entries compare equal
 * by value over all four fields, and the copy constructor gives a separate object whose later
 * setter calls leave the source unchanged.
 */
package telrarix.ui.datatypes;

public class ProjectUIOpenProject
{
	private boolean selected;
	private String projectDisplayName;
	private String projectURL;
	private String projectIcon;
	
	public ProjectUIOpenProject()
	{
		// New entries start selected, with empty strings for all three text fields, so equals has
		// non-null strings to compare.
		this(true, "", "", "");
	}
	
	public ProjectUIOpenProject(boolean selected, String projectDisplayName, String projectURL, String projectIcon)
	{
		this.selected = selected;
		this.projectDisplayName = projectDisplayName;
		this.projectURL = projectURL;
		this.projectIcon = projectIcon;
	}
	
	/**
	 * Copies the four fields; since String is immutable, the copy and the source share no
	 * changeable state.
	 */
	public ProjectUIOpenProject(ProjectUIOpenProject other)
	{
		this.selected = other.selected;
		this.projectDisplayName = other.projectDisplayName;
		this.projectURL = other.projectURL;
		this.projectIcon = other.projectIcon;
	}

	public boolean isSelected()
	{
		return selected;
	}

	public void setSelected(boolean selected)
	{
		this.selected = selected;
	}

	public String getProjectDisplayName()
	{
		return projectDisplayName;
	}

	public void setProjectDisplayName(String projectDisplayName)
	{
		this.projectDisplayName = projectDisplayName;
	}

	public String getProjectURL()
	{
		return projectURL;
	}

	public void setProjectURL(String projectURL)
	{
		this.projectURL = projectURL;
	}

	public String getProjectIcon()
	{
		return projectIcon;
	}

	public void setProjectIcon(String projectIcon)
	{
		this.projectIcon = projectIcon;
	}
	
	@Override
	public boolean equals(Object obj)
	{
		boolean equals = false;
		if(obj instanceof ProjectUIOpenProject)
		{
			ProjectUIOpenProject otherProject = (ProjectUIOpenProject) obj;
			// Equal only when the flag and all three strings match; an object of another class, or
			// null, fails the instanceof test and gives false.
			if(this.selected == otherProject.selected &&
					this.projectDisplayName.equals(otherProject.projectDisplayName) &&
					this.projectURL.equals(otherProject.projectURL) &&
					this.projectIcon.equals(otherProject.projectIcon))
			{
				equals = true;
			}
		}
		return equals;
	}
}
